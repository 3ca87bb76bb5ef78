#!/bin/sh
# Stand-in for the replication set-up of the shop database (the database's replication server is
# another product's): the install folder's bin/db2/replication.sh and replicatwsa.sh link here.
# It connects to the source database, as the set-up does first, records what it was asked in
# <data>/log/replication.log (the password masked) and reports rc 0 in log/lastcmd.log.
# Arguments: database, user, password (scrambled), tablespace path, schema, tablespace type
# letter, source folder, OS/400 flag, mart.
. "$(dirname "$0")/common.sh"
echo "$(date '+%F %T') $(basename "$0" .sh) $1 $2 ******** $4 $5 $6 $7 $8 $9" >> "$DATA/log/replication.log"
sql "$1" "$2" "$(pw "$3")" /dev/null
finish 0
