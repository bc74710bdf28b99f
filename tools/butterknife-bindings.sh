#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-resources) after ButterKnife's processor ran over the
# compiled set (maven-compiler-plugin execution "butterknife", phase process-sources, proc only) and wrote
# BUILD_DIR/generated-sources/butterknife (a source root of javac from then on).
# Keeps only the _ViewBinding sources that the tree lacks: a generated file whose name exists under
# src/main/java or stubs/java is dropped (the shipped one wins). Then warns about compiled files that use
# ButterKnife but have no compiled binding: the shipped one is on the exclude list, or the processor did not
# run (it skips everything when javac meets an error it cannot defer, e.g. a wrong number of type arguments
# in a signature).
# Usage: butterknife-bindings.sh BUILD_DIR
set -euo pipefail
build=${1:?build dir}
gen="$build/generated-sources/butterknife"
src="$build/generated-sources/included"
mkdir -p "$gen"
kept=0 dropped=0
while IFS= read -r -d '' f; do
    rel=${f#"$gen"/}
    if [ -e "src/main/java/$rel" ] || [ -e "stubs/java/$rel" ]; then
        rm -f "$f"; dropped=$((dropped + 1))
    else
        kept=$((kept + 1))
    fi
done < <(find "$gen" -type f -name '*.java' -print0)
find "$gen" -mindepth 1 -type d -empty -delete
echo "butterknife: $kept generated _ViewBinding classes kept, $dropped dropped (shipped in the tree)"

annotations='@(Bind(View|Views|Int|String|Color|Dimen|Drawable|Bitmap|Bool|Float|Array|Anim|Font)|On(Click|LongClick|ItemClick|ItemLongClick|ItemSelected|CheckedChanged|TextChanged|Touch|EditorAction|FocusChange|PageChange))\b'
[ -d "$src" ] || exit 0
(cd "$src" && grep -rlE --include='*.java' "$annotations" . || true) | sed 's#^\./##; s#\.java$##' | { grep -v '_ViewBinding$' || true; } |
while IFS= read -r c; do
    found=no
    for d in "$src" "$gen"; do
        if compgen -G "$d/${c}_ViewBinding.java" > /dev/null || compgen -G "$d/${c}\$*_ViewBinding.java" > /dev/null; then
            found=yes; break
        fi
    done
    [ $found = yes ] || echo "butterknife: WARNING: no _ViewBinding for $c (shipped one excluded, or see the 'butterknife' compile execution's errors)"
done
