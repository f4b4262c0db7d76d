#!/bin/sh
# Starts the local stand-ins of the app's servers (LocalServers.kt) in the foreground.
# Run from the project root as root (port 80 and 443), after `mvn -o test-compile`.
# The trust store for https://tenor.googleapis.com is written to target/local-servers/truststore.p12.
set -e
cd "$(dirname "$0")/../.."
if [ ! -f target/test-classpath.txt ]; then
  mvn -B -o -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
fi
exec java -Djdk.net.hosts.file=stubs/server/hosts \
  -cp "target/test-classes:$(cat target/test-classpath.txt)" net.syravan.localservers.LocalServers
