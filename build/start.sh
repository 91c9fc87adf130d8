#!/bin/bash
# Starts the app here: the backend replacement from stubs/ on 127.0.0.1, then the launcher
# activity under Robolectric (the app's host here), which prints the first screen's texts
# and writes target/home.png.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/backend
javac -d target/backend stubs/backend/backend/*.java
java -cp target/backend:stubs/backend backend.BackendServer 8089 &
BACKEND=$!
trap 'kill $BACKEND' EXIT
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
