#!/bin/bash
# Starts or stops the backend server stand-in (HTTPS 127.0.0.1:443, HTTP 127.0.0.1:80): run.sh start|stop
# STUB_ADDR (default 127.0.0.1) picks the loopback address it listens on.
cd "$(dirname "$0")" || exit 1
B=build
stop() {
  if [ -f $B/server.pid ]; then kill "$(cat $B/server.pid)" 2>/dev/null; rm -f $B/server.pid; fi
}
case "$1" in
start)
  stop
  mkdir -p $B/classes
  javac -nowarn -encoding UTF-8 -d $B/classes *.java || exit 1
  if [ ! -f $B/trust.jks ]; then
    rm -f $B/server.p12 $B/server.crt
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=consult.example \
      -ext SAN=dns:consult.example,dns:consult-api.example,dns:api.example,dns:server.example,dns:upload.example,ip:127.0.0.1 \
      -keystore $B/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1 || exit 1
    keytool -exportcert -rfc -alias stub -keystore $B/server.p12 -storepass changeit -file $B/server.crt >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file $B/server.crt -keystore $B/trust.jks -storetype JKS -storepass changeit >/dev/null 2>&1 || exit 1
  fi
  nohup java -Dstub.addr=${STUB_ADDR:-127.0.0.1} -Djava.awt.headless=true -cp $B/classes Server $B/server.p12 changeit data.txt > $B/server.log 2>&1 &
  echo $! > $B/server.pid
  for i in $(seq 100); do
    kill -0 "$(cat $B/server.pid)" 2>/dev/null || break
    if (exec 3<>/dev/tcp/${STUB_ADDR:-127.0.0.1}/443) 2>/dev/null; then echo "server stand-in up (pid $(cat $B/server.pid))"; exit 0; fi
    sleep 0.2
  done
  echo "server stand-in did not start; see stubs/server/$B/server.log" >&2; cat $B/server.log >&2; exit 1 ;;
stop) stop ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
