// Stand-in for httpmime under the renamed package org.brinetec.http.entity.mime, which no registry
// serves: the served httpmime 4.5.14's FileBody.
package org.brinetec.http.entity.mime.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file) {
        super(file);
    }
}
