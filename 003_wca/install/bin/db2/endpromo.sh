#!/bin/sh
# Step "promo", last command: ends the promotion. Arguments: source folder, mart, user, password
# (scrambled), OS/400 flag, Oracle flag, warehouse flag, web analysis flag. The steps are promoted
# and the parameters written by the tools; this marks the mart as not yet extracted.
. "$(dirname "$0")/common.sh"
f="$DATA/tmp/endpromo.sql"
echo "UPDATE WCA.PARAMETERS SET PARAM_VALUE = '0' WHERE PARAM_TYPE = 'EXTRACTION_SUCCEED';" > "$f"
sql "$2" "$3" "$(pw "$4")" "$f"
finish 0
