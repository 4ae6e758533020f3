#!/bin/bash
# Starts the stand-in backend (stubs/server) in the background on 127.0.0.1:443 unless that port
# already answers, compiling it into target/stub-server/classes first when needed; waits until it
# answers. Idempotent. Log: target/stub-server/server.log, process id: target/stub-server/server.pid.
set -e
cd "$(dirname "$0")/../.."
out=target/stub-server
src=stubs/server/stubserver
[ -f "$out/keystore.p12" ] || bash stubs/server/prepare.sh
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
up && exit 0
if [ ! -f "$out/classes/stubserver/StubServer.class" ] || [ -n "$(find $src -newer "$out/classes/stubserver/StubServer.class")" ]; then
  mkdir -p "$out/classes"
  javac -nowarn -encoding UTF-8 -d "$out/classes" $src/*.java
fi
setsid nohup java -Dfile.encoding=UTF-8 -cp "$out/classes" stubserver.StubServer "$out/keystore.p12" stubpass \
  > "$out/server.log" 2>&1 < /dev/null &
echo $! > "$out/server.pid"
for i in $(seq 1 150); do up && exit 0; sleep 0.2; done
echo "stub server did not start; see $out/server.log" >&2
exit 1
