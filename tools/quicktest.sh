#!/usr/bin/env bash
# Quick test loop while mending: recompiles the given main files (paths under src/main/java) into a
# build folder that `mvn -B -o -q -Dbuild.dir=DIR test-compile` made once, compiles the test classes
# under src/test/java that are named, and runs them with JUnit on the build's test class path.
# Resource or manifest changes need that Maven run again (aapt renumbers the R ids).
# Usage: BUILD=dir tools/quicktest.sh com.talderex.movie.activity.MainActivityTest[,more] [main files...]
set -eo pipefail
build=$(cd "${BUILD:-target}" && pwd)
tests=$1; shift
cp="$build/test-classes:$build/classes:$(tr ':' '\n' < "$build/cp-test.txt" | grep -v '\.aar$' | paste -sd:)"
if [ $# -gt 0 ]; then
    javac -J-Xmx2g -proc:none -nowarn -encoding UTF-8 --release 17 -implicit:none \
        -sourcepath "src/main/java:stubs/java:$build/generated-sources/r" -cp "$cp" -d "$build/classes" \
        $(printf 'src/main/java/%s ' "$@") 2>&1 | grep -v '^Note: ' || true
fi
srcs=$(echo "$tests" | tr ',' '\n' | sed 's#\.#/#g; s#^#src/test/java/#; s#$#.java#')
javac -J-Xmx2g -nowarn -encoding UTF-8 --release 17 -implicit:none -sourcepath src/test/java -cp "$cp" \
    -d "$build/test-classes" $srcs 2>&1 | grep -v '^Note: ' || true
cp src/test/resources/robolectric.properties "$build/test-classes/"
sed "s#\${project.build.directory}#$build#; s#\${project.basedir}#$PWD#" \
    src/test/resources/com/android/tools/test_config.properties > "$build/test-classes/com/android/tools/test_config.properties"
cd "$build" && java -Duser.timezone=GMT+8 -Xmx2500m --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "$cp" org.junit.runner.JUnitCore \
    $(echo "$tests" | tr ',' ' ') 2>&1 | grep -vE '^\s+at (org\.junit|org\.robolectric\.internal|java\.base|jdk\.internal|sun\.reflect)' | head -${LINES_SHOWN:-120}
