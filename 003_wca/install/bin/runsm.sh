#!/bin/sh
# Starts the step manager (StepMgr) on this install folder with option $1: 0 data infrastructure,
# 1 business parameters, 2 report programs, 3 migration. The task manager (TaskMgr) runs it for
# its buttons 2 and 3. The class path is the built 003_wca module; config/vendors is on it too,
# because option 2 loads the report program definitions from the class path.
INST=$(cd "$(dirname "$0")/.." && pwd)
MOD=$(dirname "$INST")
# the data folder of lib/wcaenv.properties gets its log/ and tmp/ folders
DATA=$(sed -n 's/^IWDA_DATA=//p' "$INST/lib/wcaenv.properties")
mkdir -p "$DATA/log" "$DATA/tmp"
# STEPCP: the class path that the step scripts (bin/db2/*.sh) start the tools' helpers with
export STEPCP="$MOD/target/*:$MOD/target/lib/*"
exec java -cp "$STEPCP:$INST/config/vendors" com.ibm.wca.config.gui.StepMgr -p"$INST" -o"${1:-0}"
