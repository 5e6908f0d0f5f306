#!/usr/bin/env bash
# Stand-in for the XXL-JOB admin (a scheduler that commands executors, not rebuilt here): triggers one
# job handler through the executor's own run call, as the admin would, and prints the executor's answer.
# Usage: stubs/xxl-job-trigger.sh HANDLER [EXECUTOR_URL]   (default http://localhost:9999)
# The executor's access token, where one is set, is taken from XXL_JOB_ACCESS_TOKEN.
set -euo pipefail
handler=${1:?usage: $0 HANDLER [EXECUTOR_URL]}
url=${2:-http://localhost:9999}
now=$(date +%s%3N)
# each handler its own job id, as in the admin: one id for all would make the executor kill the other's job thread
job_id=$(( $(printf %s "$handler" | cksum | cut -d' ' -f1) % 1000000 + 1 ))
curl -sS -X POST "$url/run" \
    -H 'Content-Type: application/json' \
    -H "XXL-JOB-ACCESS-TOKEN: ${XXL_JOB_ACCESS_TOKEN:-}" \
    -d "{\"jobId\":$job_id,\"executorHandler\":\"$handler\",\"executorParams\":\"\",\"executorBlockStrategy\":\"SERIAL_EXECUTION\",\"executorTimeout\":0,\"logId\":$now,\"logDateTime\":$now,\"glueType\":\"BEAN\",\"glueSource\":\"\",\"glueUpdatetime\":0,\"broadcastIndex\":0,\"broadcastTotal\":1}"
echo
