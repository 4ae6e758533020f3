#!/bin/bash
# Starts the stand-in backend (stubs/server) in the background on 127.0.0.1:443 unless that port
# already answers, compiling it into target/stub-server/classes first when needed; waits until it
# answers. Idempotent. A server that this work tree started (target/stub-server/server.pid) is
# restarted when its sources changed. Log: target/stub-server/server.log.
set -e
cd "$(dirname "$0")/../.."
out=$PWD/target/stub-server
src=stubs/server/stubserver
cls=$out/classes/stubserver/StubServer.class
[ -f "$out/keystore.p12" ] || bash stubs/server/prepare.sh
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
stale() { [ ! -f "$cls" ] || [ -n "$(find $src -newer "$cls")" ]; }
if up; then
  pid=$(cat "$out/server.pid" 2>/dev/null || true)
  if stale && [ -n "$pid" ] && tr '\0' ' ' < /proc/$pid/cmdline 2>/dev/null | grep -q -- "-cp $out/classes "; then
    kill "$pid"
    for i in $(seq 1 50); do up || break; sleep 0.2; done
  else
    exit 0
  fi
fi
if stale; then
  mkdir -p "$out/classes"
  javac -nowarn -encoding UTF-8 -d "$out/classes" $src/*.java
fi
setsid nohup java -Dfile.encoding=UTF-8 -cp "$out/classes" stubserver.StubServer "$out/keystore.p12" stubpass \
  > "$out/server.log" 2>&1 < /dev/null &
echo $! > "$out/server.pid"
for i in $(seq 1 150); do up && exit 0; sleep 0.2; done
echo "stub server did not start; see $out/server.log" >&2
exit 1
