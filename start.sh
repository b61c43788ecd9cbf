#!/bin/sh
# Starts the app under Robolectric; each line of standard input is one call that the game makes (README).
cd "$(dirname "$0")" || exit 1
mvn -q -B -ntp test-compile </dev/null || exit 1
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.evreren.host.AppHost
