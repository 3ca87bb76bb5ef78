#!/bin/sh
# Step "ctrldb", second command: loads the warehouse control database: the steps of wcactl.sql and
# this host as the warehouse kernel's host. Arguments as makewcdb.sh.
. "$(dirname "$0")/common.sh"
f="$DATA/tmp/loadwcdb.sql"
{ echo "DELETE FROM IWH.CONFIGURATION WHERE NAME = 'KERNELHOSTNAME';"
  echo "INSERT INTO IWH.CONFIGURATION (NAME, VALUE_CHAR) VALUES ('KERNELHOSTNAME', '${IWDA_HOSTNAME:-$(uname -n)}');"
  echo "DELETE FROM IWH.RELATIONSHIP;"; echo "DELETE FROM IWH.PROGPARM;"
  echo "DELETE FROM IWH.DATARESOURCE;"; echo "DELETE FROM IWH.BUSINESSVIEW;"; } > "$f"
sql "$2" "$3" "$(pw "$4")" "$f" "$INST/bin/db2/wcactl.sql"
finish 0
