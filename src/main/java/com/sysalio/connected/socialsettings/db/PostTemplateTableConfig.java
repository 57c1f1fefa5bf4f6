package com.sysalio.connected.socialsettings.db;

import com.sysalio.connected.util.db.TableConfig;

/**
 * The table {@code post_template} of the message templates.
 */
public class PostTemplateTableConfig implements TableConfig {

    private static final String TABLE_NAME = "post_template";

    private static final String[] COLUMNS = {
            "id", "_order", "text", "text_rid", "cds_variable", "operator", "right_operand",
            "template_id"
    };

    /** The statement that creates the table, columns in the order of {@link #getColumns()}. */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, _order INTEGER, text TEXT, text_rid INTEGER, "
            + "cds_variable TEXT, operator TEXT, right_operand INTEGER, template_id INTEGER)";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKeyColumn() {
        return "id";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }
}
