#!/usr/bin/env bash
# Builds the program and runs all tests. The tests open real windows, so they need a display with a
# system tray: without DISPLAY this starts Xvfb and trayer (apt-get install -y xvfb trayer) for the run.
set -eu
cd "$(dirname "$0")"
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:97
  Xvfb "$DISPLAY" -screen 0 1600x1000x24 -nolisten tcp >/dev/null 2>&1 &
  xvfb=$!
  trap 'kill $tray $xvfb 2>/dev/null || true' EXIT
  sleep 2
  trayer >/dev/null 2>&1 &
  tray=$!
  sleep 1
fi
mvn -B verify "$@"
