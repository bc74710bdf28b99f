#!/bin/sh
# Starts the local API stand-in (stand-in for the app's API server, which can't be had):
# compiles stubs/java/com/talderex/stubs/api with Gson from the local Maven repository and runs
# it on 127.0.0.1, port $1 (default 8089; 0 picks a free port). Needs only a JDK and the Gson
# jar that the app's build already fetched.
set -e
cd "$(dirname "$0")/.."
PORT="${1:-8089}"
GSON="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar}"
OUT="${TMPDIR:-/tmp}/local-api-server"
mkdir -p "$OUT"
javac -d "$OUT" -cp "$GSON" stubs/java/com/talderex/stubs/api/*.java
cp -r stubs/resources/. "$OUT/"
exec java -cp "$OUT:$GSON" com.talderex.stubs.api.ApiServer "$PORT"
