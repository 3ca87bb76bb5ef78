#!/bin/bash
# The IDE plug-in in the host example: resolves the Eclipse 4.38 bundles from Maven Central (exact versions,
# this module's pom), starts the workbench under Xvfb with the plug-in installed, creates the Maven project
# "demo" in a new workspace and drives the plug-in's jobs J1-J7; each prints lines "JOB Jn ...".
# Usage, from anywhere: 016_java/host-example/run.sh [work folder] [-Dname=value]...
# (default work folder 016_java/host-example/target/run; -Dhostexample.hold=<s> keeps the window open at the end)
set -e
cd "$(dirname "$0")/../.."
work="016_java/host-example/target/run"
if [ $# -gt 0 ] && [[ "$1" != -D* ]]; then work="$1"; shift; fi
mvn -B -q -pl 016_java/host-example -am package -DskipTests
rm -rf "$work"
xvfb-run -a -s "-screen 0 1600x1000x24" java -cp '016_java/host-example/target/*:016_java/host-example/target/lib/*' \
  com.ibm.wca.java.hostexample.Launcher "$work" com.ibm.wca.java.hostexample.app \
  016_java/host-example/target/lib 016_java/host-example/target/host-example-1.0.jar "$@"
