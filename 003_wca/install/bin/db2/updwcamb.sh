#!/bin/sh
# Step "mining": makes the mining base for the data mart. Arguments: mart, mining base, user,
# password. The mining base is a database of the DB2 stand-in; it is connected to (which creates
# it) and gets the schema of the mart's mining tables.
. "$(dirname "$0")/common.sh"
f="$DATA/tmp/updwcamb.sql"
echo "CREATE SCHEMA IF NOT EXISTS WCAMNG;" > "$f"
sql "$2" "$3" "$4" "$f"
finish 0
