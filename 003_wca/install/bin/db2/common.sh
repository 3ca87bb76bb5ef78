# Sourced by the step scripts of bin/db2 and bin/oracle, which the configuration tools run with
# positional arguments and IWDA_* variables. It sets INST (the install folder), DATA (the data
# folder: IWDA_DATA of the environment, else of lib/wcaenv.properties), DB2DATA (the folder of the
# DB2 stand-in's databases) and CP (the tools' class path: STEPCP, else the built 003_wca), and:
#   pw <scrambled>            the password that the tools handed on scrambled (same day only)
#   sql <db> <user> <pw> <file>...  runs the files' statements (";" at a line's end) through the
#                             db2 command, connected to the database; output (and a missing file) to
#                             log/<prefix>_db2.log
#   finish <rc>               writes rc= and cno= (the number of the failing command, 0 if none) to
#                             log/lastcmd.log, where the tools read the result, and exits with rc
INST=$(cd "$(dirname "$0")/../.." && pwd)
DATA=${IWDA_DATA:-$(sed -n 's/^IWDA_DATA=//p' "$INST/lib/wcaenv.properties")}
DB2DATA=${DB2_DATA_DIR:-db2data}
CP=${STEPCP:-$(dirname "$INST")/target/classes:$(dirname "$INST")/target/*}
mkdir -p "$DATA/log" "$DATA/tmp" "$DATA/data"
CNO=0
pw() { "${IWDA_JAVA:-java}" -cp "$CP" com.ibm.wca.config.cutil.WCACfgUtils "$1"; }
sql() {
  CNO=$((CNO + 1))
  f="$DATA/tmp/db2cmd$$.sql" log="$DATA/log/${LOGPREFIX:-cfg}_db2.log"
  echo "CONNECT TO $1 USER $2 USING $3;" > "$f"; shift 3
  for x in "$@"; do [ -r "$x" ] || { echo "$x: not found" >> "$log"; finish 4; }; done
  { cat "$@"; echo; echo "CONNECT RESET;"; } >> "$f"
  db2 -tvf "$f" -z "$log" > /dev/null || finish 4
}
finish() {
  rm -f "$DATA/tmp/db2cmd$$.sql" "$DATA/tmp/drop$$.sql"
  [ "$1" = 0 ] && CNO=0
  printf 'rc=%s\ncno=%s\n' "$1" "$CNO" > "$DATA/log/lastcmd.log"
  exit "$1"
}
