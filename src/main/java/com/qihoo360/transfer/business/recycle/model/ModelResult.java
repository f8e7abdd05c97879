/*
 * Outcome of a model-id lookup: success is true only for a positive id, modelId holds that id as
 * text, and markFailed flags a reply that could not be parsed.
 */
package com.qihoo360.transfer.business.recycle.model;

public final class ModelResult extends Failable {
    private boolean success;
    private String modelId;
    private String message;

    public ModelResult() {
        message = "";
        modelId = "";
        success = false;
    }

    public final void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final String getModelId() {
        return modelId;
    }
}
