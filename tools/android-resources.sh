#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) from the project directory.
# Inputs : target/aar/*.aar       AARs of scopes compile+runtime (maven-dependency-plugin copy-dependencies)
#          target/aar-test/*.aar  AARs needed by tests only (androidx.test:monitor ...)
# Outputs: classes of every AAR unzipped into target/classes resp. target/test-classes,
#          target/generated-sources/r/**/R.java (app package, extra packages, every AAR package) and R2.java,
#          target/app.ap_ (binary resources and src/main/assets for Robolectric),
#          target/generated-sources/included: src/main/java and stubs/java less the pom's exclude list (hard links),
#          target/generated-sources/butterknife emptied (see tools/butterknife-bindings.sh).
# Usage: android-resources.sh BUILD_DIR EXTRA_PACKAGES R2_PACKAGES   (the exclude list is read from pom.xml)
set -euo pipefail
build=${1:-target}
extra=${2:-}
r2=${3:-}
aapt=${AAPT:-aapt}
framework_res=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# the sources that are compiled: src/main/java and stubs/java less the exclude list (a line
# "stubs/java/..." names a stand-in, any other line a file under src/main/java)
src="$build/generated-sources/included"
rm -rf "$src" && mkdir -p "$src"
abs_src=$(cd "$src" && pwd)
{ (cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##')
  [ -d stubs/java ] && (cd stubs/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./#stubs/java/#')
} | sort > "$build/all-sources.txt"
sed -n '/<build.excludes>/,/<\/build.excludes>/p' pom.xml | grep -v 'build.excludes>' | sed -e 's/^[[:space:]]*//' -e 's/[[:space:]]*$//' | sed '/^$/d' | sort -u > "$build/excluded.txt"
# KOTLIN_SEES_ALL_JAVA=1 (tools/fixpoint.py): every Java file is laid out, for kotlinc to read;
# =all (tools/check.sh --kotlin): every file
case "${KOTLIN_SEES_ALL_JAVA:-}" in 1) sed -i '/\.java$/d' "$build/excluded.txt" ;; all) : > "$build/excluded.txt" ;; esac
comm -23 "$build/all-sources.txt" "$build/excluded.txt" > "$build/included.txt"
(cd src/main/java && grep -v '^stubs/java/' | tr '\n' '\0' | xargs -0 -r cp -l --parents -t "$abs_src") < "$build/included.txt"
if [ -d stubs/java ]; then
    (cd stubs/java && grep '^stubs/java/' | sed 's#^stubs/java/##' | tr '\n' '\0' | xargs -0 -r cp -l --parents -t "$abs_src") < "$build/included.txt"
fi

res_args=()
merged_res=()
packages=()
unpack() {                     # $1 = dir with *.aar, $2 = class output dir, $3 = collect res? (yes/no)
    local aar name dir
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$1/$name"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -q -o "$jar" -d "$2" || [ $? -le 1 ]   # 1: a warning (an empty jar)
        done
        rm -f "$2/META-INF/MANIFEST.MF" "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
        if [ "$3" = yes ]; then
            # the support library 25 and ActionBarSherlock define the same attributes as AndroidX in other
            # formats: the support library's res/ stays out, its R classes are made from the AndroidX
            # resources; ActionBarSherlock's res/ and the v7 GridLayout's (AndroidX has no GridLayout) go in,
            # their attributes that others define too made references to those (below, once all are unpacked)
            case "$name" in
                com.actionbarsherlock.*|com.android.support.gridlayout-v7) skip_res=no; merged_res+=("$dir/res") ;;
                com.android.support.*) skip_res=yes ;;
                *) skip_res=no ;;
            esac
            if [ -d "$dir/res" ] && [ $skip_res = no ]; then
                # aapt2-only syntax that aapt 1 rejects: <id name=".."/> and a format on android: attrs
                find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
                    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
                # aapt 1 does not take forward references to ids: make every @id/ a @+id/
                find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
                res_args+=(-S "$dir/res")
            fi
            if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
                pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" |
                      sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
                [ -n "$pkg" ] && packages+=("$pkg")
            fi
        fi
    done
    return 0
}
# AAR classes alone in aar-classes (for tools/fixpoint.py), and copied into classes for the compilers
rm -rf "$build/aar-classes"
unpack "$build/aar" "$build/aar-classes" yes
if [ ${#merged_res[@]} -gt 0 ]; then
    python3 - "${merged_res[@]}" -- src/main/res "${res_args[@]}" <<'EOF'
import glob, sys
import xml.etree.ElementTree as ET
end = sys.argv.index('--')
merged = sys.argv[1:end]
def defined_in(d):
    return set(a.get('name') for f in glob.glob(d + '/values*/*.xml')
               for a in ET.parse(f).getroot().iter('attr') if a.get('format') or len(a))
defined = set()
for d in sys.argv[end + 1:]:
    if d != '-S' and d not in merged:
        defined |= defined_in(d)
for f in [f for d in merged for f in sorted(glob.glob(d + '/values*/*.xml'))]:
    tree = ET.parse(f)
    root = tree.getroot()
    for a in [a for a in root.findall('attr') if a.get('name') in defined]:
        root.remove(a)
    for a in root.iter('attr'):
        if a.get('name') in defined:
            a.attrib.pop('format', None)
            for c in list(a):
                a.remove(c)
    tree.write(f, encoding='utf-8', xml_declaration=True)
    defined |= set(a.get('name') for a in root.iter('attr') if a.get('format') or len(a))
EOF
fi
mkdir -p "$build/classes" && cp -r "$build/aar-classes/." "$build/classes/"
unpack "$build/aar-test" "$build/test-classes" no

[ -n "$extra" ] && packages=("$extra" "${packages[@]}")
# com.talderex.ad.R is the project's own, with fixed numbers (res/values/public.xml pins them)
extra_packages=$(printf '%s\n' "${packages[@]}" | tr ':' '\n' | awk 'NF && $0 != "com.talderex.ad" && !seen[$0]++' | paste -sd: -)

rdir="$build/generated-sources/r"
rm -rf "$rdir" && mkdir -p "$rdir"
# ButterKnife's processor (phase process-sources) writes here afresh: last build's bindings must not be its input
rm -rf "$build/generated-sources/butterknife"
"$aapt" package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$framework_res" \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    --extra-packages "$extra_packages" \
    -J "$rdir" \
    -F "$build/app.ap_"

# ButterKnife's R2: the same constants under another name
for p in $(printf '%s' "$r2" | tr ':' ' '); do
    d="$rdir/${p//.//}"
    sed -e 's/\bclass R\b/class R2/' -e 's/\bR()/R2()/' "$d/R.java" > "$d/R2.java"
done
