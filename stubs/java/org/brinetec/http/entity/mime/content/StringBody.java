// Stand-in for httpmime under the renamed package org.brinetec.http.entity.mime, which no registry
// serves: the served httpmime 4.5.14's StringBody.
package org.brinetec.http.entity.mime.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
        super(text, mimeType, charset);
    }
}
