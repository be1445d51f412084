/*
 * Pairs a field name with a boxed required flag; PostFieldJsonUtil fills both when it parses a
 * quiz's collectData array.
 */
package it.quanolio.androidsdk.models.json;

public class CollectData {
    private String field;
    private Boolean required;

    public String getField() { return field; }

    public Boolean getRequired() { return required; }

    public void setField(String field) {
        this.field = field;
    }

    public void setRequired(Boolean required) { this.required = required; }
}
