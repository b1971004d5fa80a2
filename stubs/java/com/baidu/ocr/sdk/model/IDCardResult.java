// Stand-in for the ID-card OCR kit (a cloud service, not served by any registry): the fields read
// off a card, held as the stand-in OCR found them.
package com.baidu.ocr.sdk.model;

import java.util.Map;

public class IDCardResult {
    private final Map<String, String> fields;

    public IDCardResult(Map<String, String> fields) {
        this.fields = fields;
    }

    private String field(String key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }

    public String getName() {
        return field("name");
    }

    public String getGender() {
        return field("gender");
    }

    public String getEthnic() {
        return field("ethnic");
    }

    public String getBirthday() {
        return field("birthday");
    }

    public String getAddress() {
        return field("address");
    }

    public String getIdNumber() {
        return field("id_number");
    }

    public String getIssueAuthority() {
        return field("issue_authority");
    }

    public String getExpiryDate() {
        return field("expiry_date");
    }
}
