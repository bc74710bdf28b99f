#!/usr/bin/env bash
# Quick check while mending: javac over the given files (paths under src/main/java, or folders there),
# every other source read from src/main/java and stubs/java as needed; prints their errors.
# Needs a build folder of `mvn -Dbuild.dir=DIR generate-sources` and of tools/fixpoint.py (its kotlin-classes).
# Usage: BUILD=dir tools/check.sh com/talderex/frodo/group/activity/GroupTopicActivity.java [more files or folders]
#        BUILD=dir tools/check.sh --kotlin   (every .kt file, with every Java file visible; on success their
#        classes replace BUILD/kotlin-classes)
set -eo pipefail
build=${BUILD:-target}
if [ "$1" = --kotlin ]; then
    out="$build/kotlin-all" && rm -rf "$out"
    if KOTLIN_SEES_ALL_JAVA=all mvn -B -o -q -Dbuild.dir="$build" -Dkotlin.output.dir="$(cd "$build" && pwd)/kotlin-all" \
        generate-sources kotlin:compile@compile > "$build/kotlin.log" 2>&1; then
        rm -rf "$build/kotlin-classes" && mv "$out" "$build/kotlin-classes" && echo "Kotlin compiles"
    else grep -E '^\[(ERROR|WARNING)\].*\.kt:' "$build/kotlin.log" | grep ERROR || tail -20 "$build/kotlin.log"; fi
    exit
fi
files=()
for f in "$@"; do
    if [ -d "src/main/java/$f" ]; then
        while IFS= read -r g; do files+=("$g"); done < <(find "src/main/java/$f" -name '*.java' | sort)
    else files+=("src/main/java/$f"); fi
done
cp="$build/aar-classes:$build/kotlin-classes:$build/classes:$(tr ':' '\n' < "$build/cp.txt" | grep -v '\.aar$' | paste -sd:)"
out=$(mktemp -d)
javac -J-Xmx3g -proc:none -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
    -implicit:none -sourcepath "src/main/java:stubs/java:$build/generated-sources/r" -cp "$cp" -d "$out" "${files[@]}" 2>&1 |
    grep -v '^Note: ' || true
rm -rf "$out"
