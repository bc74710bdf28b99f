#!/usr/bin/env bash
# Builds and runs the tests on a clean checkout: installs Debian's aapt and framework-res.apk (and
# unzip, Maven, a JDK) when missing, then one Maven run does the rest (AARs, aapt, Kotlin + Java, Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
command -v mvn >/dev/null || need+=(maven)
command -v javac >/dev/null || need+=(openjdk-17-jdk-headless)
if [ ${#need[@]} -gt 0 ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q
    apt-get install -y -q --no-install-recommends "${need[@]}"
fi
exec mvn -B clean test "$@"
