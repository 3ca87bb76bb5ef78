#!/bin/sh
# Creates the apply tables of the replication in the mart. Arguments: source folder, mart, user,
# password (scrambled). The statements are bin/db2/<source folder>/create_wca_apply_tables.sql.
. "$(dirname "$0")/common.sh"
sql "$2" "$3" "$(pw "$4")" "$INST/bin/db2/$1/create_wca_apply_tables.sql"
finish 0
