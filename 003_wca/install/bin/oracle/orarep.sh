#!/bin/sh
# Runs one block of a replication script that CreateOraRep wrote (tmp/orarepN.sql) in a database.
# Arguments: database, user, password, file. The result is the exit status.
. "$(dirname "$0")/../db2/common.sh"
sql "$1" "$2" "$3" "$4"
finish 0
