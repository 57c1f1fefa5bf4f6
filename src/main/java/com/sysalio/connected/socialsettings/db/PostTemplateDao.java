/*
 * Maps PostTemplate objects to and from rows of the post_template table through BaseDao. The row
 * mapper reads columns by position: id, sort order, text, text resource id, an optional condition
 * taken from three columns, and template id. toContentValues writes the same fields by column name
 * and stores nulls for absent values. getAllOrdered loads the rows sorted by _order, replaces each
 * non-zero resource id with one looked up from the template id, and drops templates whose
 * condition tests TankRange when LocalizationManager reports an electric vehicle.
 */
package com.sysalio.connected.socialsettings.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysalio.connected.socialsettings.model.CdsVariableEnum;
import com.sysalio.connected.socialsettings.model.PostTemplate;
import com.sysalio.connected.socialsettings.model.PostTemplateCondition;
import com.sysalio.connected.socialsettings.model.PostTemplateEnum;
import com.sysalio.connected.util.db.BaseDao;
import com.sysalio.connected.util.db.RowMapper;
import com.sysalio.connected.util.db.SelectQuery;
import com.sysalio.connected.util.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class PostTemplateDao extends BaseDao<PostTemplate, Long> {
    public PostTemplateDao(SQLiteDatabase pDb) {
        super(pDb, new PostTemplateTableConfig(), new RowMapper<PostTemplate>() {
            @Override
            public PostTemplate map(Cursor pCursor) {
                // Column positions have to match the table order defined by
                // PostTemplateTableConfig; reading by index breaks if that order changes.
                Long id = pCursor.getLong(0);
                int sortOrder = pCursor.getInt(1);

                String text = pCursor.getString(2);
                Integer textRID = pCursor.getInt(3);

                PostTemplateCondition condition = null;

                String cand = pCursor.getString(4);
                // A condition is built only when cds_variable holds text, and valueOf throws
                // IllegalArgumentException unless that text is an exact constant name.
                // toContentValues keeps to this by writing name().
                if (cand != null && !cand.isEmpty()) {
                    CdsVariableEnum cdsEnum = CdsVariableEnum.valueOf(cand);

                    String operator = pCursor.getString(5);
                    // The operator and right operand are read only together with cds_variable,
                    // because toContentValues writes or nulls all three columns together.
                    int rightOperand = pCursor.getInt(6);
                    condition = new PostTemplateCondition(cdsEnum, operator, rightOperand);
                }

                Integer templateId = pCursor.getInt(7);

                PostTemplate result = new PostTemplate(id, templateId, textRID, text, sortOrder, condition);
                return result;
            }
        });
    }

    @Override
    public List<PostTemplate> getAll() {
        return super.getAll();
    }

    public List<PostTemplate> getAllOrdered(Context cnt) {
        SelectQuery query = new SelectQuery("post_template");
        // Sorts ascending on the column written from getSortOrder, so a lower sort order comes
        // first.
        query.addOrderBy("_order" + " asc");
        List<PostTemplate> allLoadedTemplates = getList(query);

        // reset the stored resource ids from the template ids
        List<PostTemplate> delList = new ArrayList<PostTemplate>();
        for (PostTemplate act : allLoadedTemplates) {
            // Only templates that already carry a non-zero resource id get a new one from
            // PostTemplateEnum, keyed by template id; a template whose resource id is null or 0
            // keeps it and is left to its stored text.
            if (act.getTextRid() != null && act.getTextRid() != 0) {
                act.setTextRid(PostTemplateEnum.getRIdByTemplateID(act.getTemplateId()));
            }
            // hide templates depending on the tank range in case of an electrical vehicle
            if (hideInElectricVehicle(act, cnt)) {
                delList.add(act);
            }
        }
        // Removal runs after the loop because removing entries inside the for-each loop would
        // break the iteration.
        for (PostTemplate del : delList) {
            allLoadedTemplates.remove(del);
        }
        return allLoadedTemplates;
    }

    // Condition hide if
    // condition.cdsVariable == CdsVariableEnum.TankRange
    // car is a electrical car
    private boolean hideInElectricVehicle(PostTemplate pTemplate, Context cnt) {
        PostTemplateCondition condition = pTemplate.getCondition();
        // A template is hidden only when it has a condition, that condition tests TankRange, and
        // the context reports an electric vehicle; a template without a condition always stays.
        if (condition != null && condition.getCdsVariable().equals(CdsVariableEnum.TankRange)
                && LocalizationManager.isElectricalVehicle(cnt)) {
            return true;
        }
        return false;
    }

    @Override
    public ContentValues toContentValues(PostTemplate pObject) {
        ContentValues values = new ContentValues();
        // Integer fields go through insertValueIntoTable so that a null becomes SQL NULL instead
        // of being unboxed.
        insertValueIntoTable("_order", pObject.getSortOrder(), values);
        values.put("text", pObject.getText());
        insertValueIntoTable("text_rid", pObject.getTextRid(), values);

        PostTemplateCondition condition = pObject.getCondition();
        if (condition != null) {
            values.put("cds_variable", condition.getCdsVariable().name());
            values.put("operator", condition.getOperator().name());
            values.put("right_operand", condition.getRightOperand());
        } else {
            values.putNull("cds_variable");
            values.putNull("operator");
            values.putNull("right_operand");
        }
        // The id is not written here, and getKey gives it to BaseDao as the key instead.
        insertValueIntoTable("template_id", pObject.getTemplateId(), values);
        return values;
    }

    private void insertValueIntoTable(String pCol, Integer pValue, ContentValues pContentVals) {
        if (pValue != null) {
            pContentVals.put(pCol, pValue);
        } else {
            pContentVals.putNull(pCol);
        }
    }

    @Override
    public Long getKey(PostTemplate pObject) {
        return pObject.getId();
    }
}
