#!/usr/bin/env bash
# Starts the stand-in cloud API server (stubs/standin/cloud/CloudApiServer.java) on 127.0.0.1 and keeps it in the
# foreground. Options: --port N (0, the default, takes any free port), --url-file FILE (writes the URL there),
# --terms-date "yyyy-MM-dd HH:mm:ss", --firmware-update true|false, --selffit-debug true|false.
# The app reaches it when started with -Dcloud.api.endpoint=<the printed URL>.
set -eu
cd "$(dirname "$0")/.."
[ -f target/classes/standin/cloud/CloudApiServer.class ] || mvn -B -o -q compile
[ -f target/cloud-api.classpath ] || mvn -B -o -q dependency:build-classpath -Dmdep.includeScope=compile \
  -Dmdep.outputFile=target/cloud-api.classpath
exec java -cp "target/classes:$(cat target/cloud-api.classpath)" standin.cloud.CloudApiServer "$@"
