#!/bin/sh
# Step "mart": creates the data mart. Arguments: source folder, mart, user, password (scrambled),
# path, territory, tablespace, warehouse flag. Its schemas are dropped first (the tools have asked
# whether to make it again); its tables come from wcamart.ddl. The DB2 stand-in has no
# tablespaces, so the tablespace scripts that the tools write to the tmp folder are not run.
. "$(dirname "$0")/common.sh"
f="$DATA/tmp/drop$$.sql"
printf 'DROP SCHEMA IF EXISTS WCA CASCADE;\nDROP SCHEMA IF EXISTS WCAMNG CASCADE;\n' > "$f"
sql "$2" "$3" "$(pw "$4")" "$f" "$INST/bin/db2/wcamart.ddl"
finish 0
