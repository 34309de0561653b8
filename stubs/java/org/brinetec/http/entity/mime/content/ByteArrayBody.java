// Stand-in for httpmime under the renamed package org.brinetec.http.entity.mime, which no registry
// serves: the served httpmime 4.5.14's ByteArrayBody.
package org.brinetec.http.entity.mime.content;

public class ByteArrayBody extends org.apache.http.entity.mime.content.ByteArrayBody {
    public ByteArrayBody(byte[] data, String mimeType, String filename) {
        super(data, mimeType, filename);
    }
}
