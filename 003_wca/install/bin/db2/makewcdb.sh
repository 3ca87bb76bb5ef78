#!/bin/sh
# Step "ctrldb": creates the warehouse control database. Arguments: source folder, database,
# user, password (scrambled), path, load type (0 default names, 1 custom), territory. Its schema
# is dropped first (the tools have asked whether to make it again); its tables come from wcactl.ddl.
. "$(dirname "$0")/common.sh"
f="$DATA/tmp/drop$$.sql"
printf 'DROP SCHEMA IF EXISTS IWH CASCADE;\n' > "$f"
sql "$2" "$3" "$(pw "$4")" "$f" "$INST/bin/db2/wcactl.ddl"
finish 0
