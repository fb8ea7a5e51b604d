// Stand-in for the pronunciation server dict.youdao.com (dictvoice?audio=<word>): a short WAV made for the word.
package stub.server;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD.Response.Status;

public class VoiceServer extends StubServer {
    @Override
    protected Response answer(String path, Map<String, String> params) {
        if (!path.equals("dictvoice")) return null;
        String word = params.getOrDefault("audio", "").trim();
        return word.isEmpty() ? text(Status.BAD_REQUEST, "text/plain", "audio missing") : bytes("audio/wav", BookFiles.wav(word));
    }
}
