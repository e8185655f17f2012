/*
 * Wraps a single flag that says whether an edit causes a conflict, with no Parcel or Realm
 * support.
 */
package com.belronex.customer.model;

public class BeansConflictCheck {
    boolean editCausesConflict;

    public boolean isEditCausesConflict() {
        return editCausesConflict;
    }

    public void setEditCausesConflict(boolean editCausesConflict) {
        this.editCausesConflict = editCausesConflict;
    }
}
