#!/bin/sh
# Runs the statements that the promotion wrote to tmp/wcasql.sql (a target table to create again)
# in the mart. Arguments: mart, user, password. The result is the exit status.
. "$(dirname "$0")/common.sh"
sql "$1" "$2" "$3" "$DATA/tmp/wcasql.sql"
finish 0
