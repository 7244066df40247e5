#!/usr/bin/env python3
"""Stand-in for the app's servers (panel, player_api.php DNS, test-account registry), for local runs.

Not the real service: a small HTTP server on 127.0.0.1 that answers from a JSON data file of accounts,
DNS list and catalogue. Usage: python3 stubs/server.py PORT stubs/data.json
- GET api/vodsids.php                 the DNS list ("{self}" stands for this server's own address)
- GET player_api.php?username&password[&action=...]
                                      user_info (without status for bad credentials) or a catalogue list
- GET live/U/P/ID.m3u8, live/U/P/ID_N.aac   a sliding live HLS playlist of tiny ADTS (AAC) segments
- GET movie/U/P/ID.EXT                a short ADTS file for a movie of the catalogue
- GET api/json/registro_testes.json   the devices that already had their test
- POST api/registrar_teste.php        always refuses: the trial is never granted by this stand-in
"""
import json
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# One AAC-LC ADTS frame header (44.1 kHz, stereo, no payload): ExoPlayer parses it as audio.
ADTS_FRAME = bytes([0xFF, 0xF1, 0x50, 0x80, 0x00, 0xFF, 0xFC])
ACTIONS = {
    "get_live_categories": "live_categories", "get_live_streams": "live_streams",
    "get_vod_categories": "vod_categories", "get_vod_streams": "vod_streams",
    "get_series": "series", "get_series_categories": "series_categories",
}
SEGMENT_SECONDS = 2


class Handler(BaseHTTPRequestHandler):
    data = {}

    def send(self, body, code=200, kind="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def account(self, user, password):
        return next((a for a in self.data["accounts"]
                     if a["username"] == user and a["password"] == password), None)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = url.path.strip("/").split("/")
        if url.path == "/api/vodsids.php":
            own = "http://%s/" % self.headers.get("Host")
            return self.send([own if d == "{self}" else d for d in self.data["dns"]])
        if url.path == "/api/json/registro_testes.json":
            return self.send([{"device_id": d} for d in self.data["tested_devices"]])
        if url.path == "/player_api.php":
            return self.player_api(query)
        if len(parts) == 4 and parts[0] in ("live", "movie") and self.account(parts[1], parts[2]):
            return self.media(parts[0], parts[3])
        self.send({"error": "not found"}, 404)

    def player_api(self, query):
        acc = self.account(query.get("username"), query.get("password"))
        action = query.get("action")
        if action:
            return self.send(self.data.get(ACTIONS.get(action), []) if acc else [])
        if not acc:
            return self.send({"user_info": {"auth": 0}})
        info = {"auth": 1, "username": acc["username"], "status": acc["status"], "exp_date": str(acc["exp_date"])}
        self.send({"user_info": info})

    def media(self, kind, name):
        stem, _, ext = name.partition(".")
        if kind == "live" and ext == "m3u8" and self.find("live_streams", stem):
            first = int(time.time()) // SEGMENT_SECONDS
            lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:%d" % SEGMENT_SECONDS,
                     "#EXT-X-MEDIA-SEQUENCE:%d" % first]
            for n in range(first, first + 3):
                lines += ["#EXTINF:%d.0," % SEGMENT_SECONDS, "%s_%d.aac" % (stem, n)]
            return self.send(("\n".join(lines) + "\n").encode(), kind="application/vnd.apple.mpegurl")
        if kind == "live" and ext == "aac" and self.find("live_streams", stem.split("_")[0]):
            return self.send(ADTS_FRAME * 86 * SEGMENT_SECONDS, kind="audio/aac")
        movie = self.find("vod_streams", stem) if kind == "movie" else None
        if movie and movie.get("container_extension") == ext:
            return self.send(ADTS_FRAME * 86 * 10, kind="audio/aac")
        self.send({"error": "not found"}, 404)

    def find(self, key, stream_id):
        return next((s for s in self.data[key] if str(s["stream_id"]) == stream_id), None)

    def do_POST(self):
        if urlparse(self.path).path == "/api/registrar_teste.php":
            length = int(self.headers.get("Content-Length") or 0)
            form = parse_qs(self.rfile.read(length).decode())
            return self.send({"alreadyExists": True, "device_id": form.get("device_id", [""])[0]})
        self.send({"error": "not found"}, 404)


def main():
    port, data_file = int(sys.argv[1]), sys.argv[2]
    with open(data_file, encoding="utf-8") as f:
        Handler.data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in on http://127.0.0.1:%d/ with %s" % (port, data_file), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
