#!/bin/sh
# Step "source" (and "twsa"): registers a database alias. Arguments: data folder, database, host,
# database, alias, port, user, password (scrambled), platform node. The DB2 stand-in reaches every
# database on this machine by its name, so the alias is recorded in its catalog file
# (<databases>/catalog: alias, database, host, port, node) and then connected to.
. "$(dirname "$0")/common.sh"
mkdir -p "$DB2DATA"
echo "$5 $2 $3 $6 $9" >> "$DB2DATA/catalog"
sql "$5" "$7" "$(pw "$8")" /dev/null
finish 0
