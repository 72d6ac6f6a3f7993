/*
 * Torch metadata for WifiGroup. It defines the table, maps each entity field to a column and back,
 * and exposes column constants usable in query filters. BaseApp registers an instance made by
 * create() with TorchService. The same five column names appear in the constants, createTable,
 * getColumns and both mapping methods, so renaming or adding a field means changing every one of
 * them together.
 */
package org.brilero.wifly;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.brilero.torch.EntityMetadata;
import org.brilero.torch.Key;
import org.brilero.torch.KeyFactory;
import org.brilero.torch.annotation.Entity;
import org.brilero.torch.filter.BooleanColumn;
import org.brilero.torch.filter.BooleanColumnImpl;
import org.brilero.torch.filter.NumberColumn;
import org.brilero.torch.filter.NumberColumnImpl;
import org.brilero.torch.filter.StringColumn;
import org.brilero.torch.filter.StringColumnImpl;
import org.brilero.torch.marshall.cursor.BooleanCursorMarshaller;
import org.brilero.torch.marshall.cursor.IntegerCursorMarshaller;
import org.brilero.torch.marshall.cursor.LongCursorMarshaller;
import org.brilero.torch.marshall.cursor.StringCursorMarshaller;
import org.brilero.torch.sql.ColumnDef;
import org.brilero.torch.sql.constraint.ColumnConstraint;
import org.brilero.torch.sql.statement.CreateTable;
import org.brilero.torch.util.MigrationAssistant;
import org.brilero.torch.util.MigrationException;

public final class WifiGroup$ implements EntityMetadata<WifiGroup> {

    /**
     * Column constants for building filters; each name must equal the one used in createTable and
     * the mapping methods.
     */
    public static final NumberColumn<Integer> colour = new NumberColumnImpl<Integer>("torch_colour");

    public static final BooleanColumn forceReconnect = new BooleanColumnImpl("torch_forceReconnect");

    public static final StringColumn name = new StringColumnImpl("torch_name");

    public static final NumberColumn<Long> id = new NumberColumnImpl<Long>("torch_id");

    public static final NumberColumn<Integer> sensitivity = new NumberColumnImpl<Integer>("torch_sensitivity");

    /**
     * One marshaller per column, chosen by the field's Java type, so colour and sensitivity both
     * use the Integer marshaller; each marshaller's getAffinity also types its column in
     * createTable.
     */
    private final IntegerCursorMarshaller torch_colourMarshaller = IntegerCursorMarshaller.getInstance();

    private final BooleanCursorMarshaller torch_forceReconnectMarshaller = BooleanCursorMarshaller.getInstance();

    private final StringCursorMarshaller torch_nameMarshaller = StringCursorMarshaller.getInstance();

    private final LongCursorMarshaller torch_idMarshaller = LongCursorMarshaller.getInstance();

    private final IntegerCursorMarshaller torch_sensitivityMarshaller = IntegerCursorMarshaller.getInstance();


    /**
     * Private, so instances come only from create().
     */
    private WifiGroup$() {

    }

    /**
     * Builds one CREATE TABLE statement listing the columns in declaration order, each typed by
     * its marshaller's affinity, and runs it on db; only torch_id carries a constraint.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        CreateTable create = new CreateTable();
        create.setTableName(getTableName());

        ColumnDef torch_colourColumn = new ColumnDef();
        torch_colourColumn.setName("torch_colour");
        torch_colourColumn.setTypeAffinity(torch_colourMarshaller.getAffinity());
        create.addColumnDef(torch_colourColumn);

        ColumnDef torch_forceReconnectColumn = new ColumnDef();
        torch_forceReconnectColumn.setName("torch_forceReconnect");
        torch_forceReconnectColumn.setTypeAffinity(torch_forceReconnectMarshaller.getAffinity());
        create.addColumnDef(torch_forceReconnectColumn);

        ColumnDef torch_nameColumn = new ColumnDef();
        torch_nameColumn.setName("torch_name");
        torch_nameColumn.setTypeAffinity(torch_nameMarshaller.getAffinity());
        create.addColumnDef(torch_nameColumn);

        ColumnDef torch_idColumn = new ColumnDef();
        torch_idColumn.setName("torch_id");
        torch_idColumn.setTypeAffinity(torch_idMarshaller.getAffinity());

        // Makes torch_id an autoincrementing primary key; the constraint is attached before the
        // column is added to the statement.
        ColumnConstraint.PrimaryKey torch_idPrimaryKey = new ColumnConstraint.PrimaryKey();
        torch_idPrimaryKey.setAutoIncrement(true);
        torch_idPrimaryKey.setColumnName(torch_idColumn.getName());
        torch_idColumn.addColumnConstraint(torch_idPrimaryKey);

        create.addColumnDef(torch_idColumn);

        ColumnDef torch_sensitivityColumn = new ColumnDef();
        torch_sensitivityColumn.setName("torch_sensitivity");
        torch_sensitivityColumn.setTypeAffinity(torch_sensitivityMarshaller.getAffinity());
        create.addColumnDef(torch_sensitivityColumn);


        create.run(db);
    }

    @Override
    public WifiGroup createFromCursor(Cursor cursor) throws Exception {
        WifiGroup entity = new WifiGroup();
        entity.colour = torch_colourMarshaller.unmarshall(cursor, "torch_colour");
        entity.forceReconnect = torch_forceReconnectMarshaller.unmarshall(cursor, "torch_forceReconnect");
        entity.name = torch_nameMarshaller.unmarshall(cursor, "torch_name");
        entity.id = torch_idMarshaller.unmarshall(cursor, "torch_id");
        entity.sensitivity = torch_sensitivityMarshaller.unmarshall(cursor, "torch_sensitivity");
        return entity;
    }

    @Override
    public ContentValues toContentValues(WifiGroup entity) throws Exception {
        ContentValues contentValues = new ContentValues();
        torch_colourMarshaller.marshall(contentValues, "torch_colour", entity.colour);
        torch_forceReconnectMarshaller.marshall(contentValues, "torch_forceReconnect", entity.forceReconnect);
        torch_nameMarshaller.marshall(contentValues, "torch_name", entity.name);
        torch_idMarshaller.marshall(contentValues, "torch_id", entity.id);
        torch_sensitivityMarshaller.marshall(contentValues, "torch_sensitivity", entity.sensitivity);
        return contentValues;
    }

    @Override
    public void migrate(MigrationAssistant<WifiGroup> assistant, String oldVersion, String newVersion) throws Exception {
        throw new MigrationException("Unable to migrate entity! Could not find migration path from " + oldVersion + " to " + newVersion);
    }

    @Override
    public NumberColumn<Long> getIdColumn() {
        return id;
    }

    @Override
    public String[] getColumns() {
        // Returns a new array on each call, in the same order as createTable.
        return new String[]{"torch_colour", "torch_forceReconnect", "torch_name", "torch_id", "torch_sensitivity"};
    }

    @Override
    public String getTableName() {
        return "org_brilero_wifly_WifiGroup";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public Entity.MigrationType getMigrationType() {
        return Entity.MigrationType.MIGRATE;
    }

    @Override
    public Long getEntityId(WifiGroup entity) {
        // Null for an entity whose id was never set, since WifiGroup.id is a Long.
        return entity.id;
    }

    @Override
    public void setEntityId(WifiGroup entity, Long id) {
        entity.id = id;
    }

    @Override
    public Class<WifiGroup> getEntityClass() {
        return WifiGroup.class;
    }

    @Override
    public Key<WifiGroup> createKey(WifiGroup entity) {
        return KeyFactory.create(getEntityClass(), getEntityId(entity));
    }


    /**
     * Factory used by BaseApp when registering with TorchService.
     */
    public static WifiGroup$ create() {
        return new WifiGroup$();
    }

}
