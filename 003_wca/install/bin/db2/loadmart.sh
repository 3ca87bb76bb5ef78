#!/bin/sh
# Step "mart", second command: loads the data mart's first rows, the parameters that the later
# steps update (mining, promotion, web analysis). Arguments as makemart.sh.
. "$(dirname "$0")/common.sh"
f="$DATA/tmp/loadmart.sql"
cat > "$f" <<'SQL'
DELETE FROM WCA.PARAMETERS WHERE PARAM_TYPE IN ('MINING_BASE_NAME', 'MINING_USER_NAME',
 'MINING_PASSWORD', 'MINING_APPLY_INTERVAL', 'MINING_TRAINING_INTERVAL', 'MINING_CLOSED_LOOP',
 'REPLICATION_METHOD', 'EXTRACTION_TEMP', 'TWSA_USE', 'EXTRACTION_SUCCEED', 'EXTRACTION_COUNT');
INSERT INTO WCA.PARAMETERS (ROW_NUM, PARAM_TYPE, PARAM_VALUE) VALUES
 (1, 'MINING_BASE_NAME', ''), (1, 'MINING_USER_NAME', ''), (1, 'MINING_PASSWORD', ''),
 (1, 'MINING_APPLY_INTERVAL', '-1'), (1, 'MINING_TRAINING_INTERVAL', '-1'),
 (1, 'MINING_CLOSED_LOOP', 'N'), (1, 'REPLICATION_METHOD', 'N'), (1, 'EXTRACTION_TEMP', ''),
 (1, 'TWSA_USE', '0'), (1, 'EXTRACTION_SUCCEED', '0'), (1, 'EXTRACTION_COUNT', '0');
SQL
sql "$2" "$3" "$(pw "$4")" "$f"
finish 0
