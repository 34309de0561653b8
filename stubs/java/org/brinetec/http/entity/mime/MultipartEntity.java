// Stand-in for httpmime under the renamed package org.brinetec.http.entity.mime, which no registry
// serves: the served httpmime 4.5.14's MultipartEntity.
package org.brinetec.http.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    public MultipartEntity() {
        super();
    }
}
