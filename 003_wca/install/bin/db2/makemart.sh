#!/bin/sh
# Step "mart": creates the data mart. Arguments: source folder, mart, user, password (scrambled),
# path, territory, tablespace, warehouse flag. A mart of that name is dropped first (the tools
# have asked); its tables come from wcamart.ddl. The stand-in has no tablespaces, so the
# tablespace scripts that the tools write to the tmp folder are not run.
. "$(dirname "$0")/common.sh"
DM=$(echo "$2" | tr a-z A-Z)
rm -f "$DB2DATA/$DM".*.db
sql "$2" "$3" "$(pw "$4")" "$INST/bin/db2/wcamart.ddl"
finish 0
