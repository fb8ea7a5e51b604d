/*
 * Read-only view of a highlight, with an action enum that carries a short tip text for new,
 * modified and deleted highlights.
 */
package com.gallelio.model;

public interface HighLight {

    enum HighLightAction {
        NEW("高亮已添加"), MODIFY("高亮已修改"), DELETE("高亮已删除");

        private final String tips;

        HighLightAction(String tips) {
            this.tips = tips;
        }

        public String getTips() {
            return tips;
        }
    }

    String getBookId();

    String getContent();

    String getType();

    String getPageId();

    String getNote();
}
