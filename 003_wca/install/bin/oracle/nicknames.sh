#!/bin/sh
# Step "source" for an Oracle source: makes the DB2 nicknames of the Oracle schema's tables in the
# source database. Arguments: database, user, password (scrambled), Oracle database, Oracle schema,
# source folder. The statements are bin/oracle/<source folder>/nicknames.sql, if it is there.
# No Oracle server is here: without that file the database is only connected to.
. "$(dirname "$0")/../db2/common.sh"
f="$INST/bin/oracle/$6/nicknames.sql"
[ -f "$f" ] || f=/dev/null
sql "$1" "$2" "$(pw "$3")" "$f"
finish 0
