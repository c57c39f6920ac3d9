/*
 * Collects the details of a failed transfer: a name, a URL, a numeric code, a short message and a
 * longer detail text, each a public field with accessors. Every string starts null and errorCode
 * starts at 0, so code reading an untouched ErrorInfo must allow null strings.
 */
package app.download.model;

public class ErrorInfo {

    public String name;
    public String url;
    public int errorCode;
    public String message;
    // 错误详细信息
    public String detail;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }


    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
