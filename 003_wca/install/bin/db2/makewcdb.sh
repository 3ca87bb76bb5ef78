#!/bin/sh
# Step "ctrldb": creates the warehouse control database. Arguments: source folder, database,
# user, password (scrambled), path, load type (0 default names, 1 custom), territory. A database
# of that name is dropped first (the tools have asked); its tables come from wcactl.ddl.
. "$(dirname "$0")/common.sh"
WH=$(echo "$2" | tr a-z A-Z)
rm -f "$DB2DATA/$WH".*.db
sql "$2" "$3" "$(pw "$4")" "$INST/bin/db2/wcactl.ddl"
finish 0
