#!/bin/sh
# Step "ctrldb", second command: loads the warehouse control database: the steps of wcactl.sql (load
# type 1: of the data folder's data/wcactl.tag, which the tools converted from lib/tag/<source
# folder>/custom) and this host as the warehouse kernel's host. Arguments as makewcdb.sh.
. "$(dirname "$0")/common.sh"
f="$DATA/tmp/loadwcdb.sql"
{ echo "DELETE FROM IWH.CONFIGURATION WHERE NAME = 'KERNELHOSTNAME';"
  echo "INSERT INTO IWH.CONFIGURATION (NAME, VALUE_CHAR) VALUES ('KERNELHOSTNAME', '${IWDA_HOSTNAME:-$(uname -n)}');"
  echo "DELETE FROM IWH.RELATIONSHIP;"; echo "DELETE FROM IWH.PROGPARM;"
  echo "DELETE FROM IWH.DATARESOURCE;"; echo "DELETE FROM IWH.BUSINESSVIEW;"; } > "$f"
s="$INST/bin/db2/wcactl.sql"
[ "$6" = 1 ] && s="$DATA/data/wcactl.tag"
sql "$2" "$3" "$(pw "$4")" "$f" "$s"
finish 0
