#!/bin/sh
# Starts the built program (mvn -B -DskipTests package) with install/ as working directory.
# Add -Duser.home=<dir> before -jar for a fresh user (fresh data folder and Java preferences).
cd "$(dirname "$0")/install" && exec java ${JAVA_OPTS} -jar robomail.jar "$@"
