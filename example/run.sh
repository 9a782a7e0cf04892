#!/bin/sh
# Runs the example game under Robolectric (the Android host here) against the stand-in server of stubs/server.
# From the project root: sh example/run.sh [extra maven options, e.g. -o]; BUILD_DIR=/abs/dir picks the build directory.
set -e
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-$PWD/target}
mvn -B -q "$@" -DbuildDir="$B" test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=$B/example-cp.txt
CP=$B/classes:$B/test-classes:$(cat $B/example-cp.txt)
rm -rf $B/example-classes && mkdir -p $B/example-classes
javac -nowarn -encoding UTF-8 -source 8 -target 8 -cp "$CP" -d $B/example-classes $(find example/java example/host -name '*.java') 2>&1 | grep -v '^warning\|^Note:' || true
java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=$B/native -cp "$B/example-classes:$CP" com.dorvolin.example.ExampleHost 2>/dev/null | grep -E '^\[(game|host)\]'
