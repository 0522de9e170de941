package com.garsazo.robomail.database;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.StringDictionary;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data access for the config table of name/value pairs. Values whose name
 * AppConfig.isCredentialKey accepts go through DesCrypto on write and read. Every other value is
 * stored and returned as given.
 */
public class ConfigDao {
    private String selectByNameSql;
    private String selectAllSql;
    private String countByNameSql;
    private String insertSql;
    private String updateSql;
    private String deleteSql;

    public ConfigDao() {
        this.selectByNameSql = " SELECT cfg_name, cfg_value FROM config WHERE cfg_name = ? ";
        this.selectAllSql = " SELECT cfg_name, cfg_value FROM config";
        this.countByNameSql = " SELECT count(cfg_value) AS cnt FROM config WHERE cfg_name = ? ";
        this.insertSql = " INSERT INTO config (cfg_name, cfg_value) VALUES (?, ?) ";
        this.updateSql = " UPDATE config SET cfg_value = ? WHERE cfg_name = ? ";
        this.deleteSql = " DELETE FROM config WHERE cfg_name = ? ";
    }

    // ************************************************************************
    // Methods for the Config class
    // ************************************************************************

    // Loads a configuration from the database into a AppConfig object.
    // Values of credential keys are stored in an encrypted format and
    // are decrypted here before being set on the AppConfig object.
    // ---------------
    // @IN: conn -> database connection
    // @IN: aclass -> AppConfig object holding the name of the configuration to load
    // @OUT: config table values in AppConfig object, if the key was found
    // @RET: none
    public void loadConfig(final Connection conn, AppConfig aclass)
            throws DatabaseException {

        // selects the value of the specified key name
        try (PreparedStatement sts = conn.prepareStatement(selectByNameSql)) {

            int idx = 1;
            sts.setString(idx++, aclass.getKeyName());

            ResultSet rst = sts.executeQuery();

            if (rst.next()) {
                // The name is replaced by the stored one. Nothing is set when no row matches, so
                // aclass keeps its previous value.
                aclass.setKeyName(rst.getString("cfg_name"));

                // An empty stored credential is returned as it is, without decryption. This
                // matches insertConfig and updateConfig, which store an empty credential
                // unencrypted.
                if (AppConfig.isCredentialKey(rst.getString("cfg_name")) &&
                        rst.getString("cfg_value").length() > 0) {
                    aclass.setKeyValue(DesCrypto.decrypt(rst.getString("cfg_value")));
                } else {
                    aclass.setKeyValue(rst.getString("cfg_value"));
                }
            }

            rst.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Returns every config row as a name to value dictionary, with credentials decrypted by the
     * same rule as loadConfig. An empty table gives an empty dictionary.
     */
    public StringDictionary loadAllConfigs(final Connection conn)
            throws DatabaseException {
        // loads all keys and values; credential values are decrypted
        StringDictionary dic = new StringDictionary();
        try (PreparedStatement sts = conn.prepareStatement(selectAllSql)) {
            ResultSet rst = sts.executeQuery();

            while (rst.next()) {
                if (AppConfig.isCredentialKey(rst.getString("cfg_name")) &&
                        rst.getString("cfg_value").length() > 0) {
                    dic.put(rst.getString("cfg_name"),
                            DesCrypto.decrypt(rst.getString("cfg_value")));
                } else {
                    dic.put(rst.getString("cfg_name"), rst.getString("cfg_value"));
                }
            }

            rst.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return dic;
    }

    // counts how many instances of a specified key label are currently
    // inserted in the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: keyName -> name of the configuration to count
    // @OUT: none
    // @RET: number of found instances for the keyName.
    public int countConfig(final Connection conn, String keyName)
            throws DatabaseException {

        int count = 0;

        try {
            PreparedStatement sts = conn.prepareStatement(countByNameSql);

            int idx = 1;
            sts.setString(idx++, keyName);

            ResultSet rst = sts.executeQuery();

            if (rst.next()) {
                // count(cfg_value) skips rows whose value is NULL, so a name stored only with a
                // null value counts as 0. The count query always returns one row.
                count = rst.getInt("cnt");
            }

            rst.close();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return count;
    }

    // Inserts a configuration key-value into the database. Values of
    // credential keys are stored encrypted.
    // ---------------
    // @IN: conn -> database connection
    // @IN: aclass -> AppConfig object that contains the fields to be stored
    // @OUT: key and value inserted in the database
    // @RET: none
    public void insertConfig(final Connection conn, AppConfig aclass)
            throws DatabaseException {

        try {
            PreparedStatement sts = conn.prepareStatement(insertSql);
            int idx = 1;
            sts.setString(idx++, aclass.getKeyName());

            // For credential keys the value must not be null, since length() is called on it. An
            // empty credential is stored unencrypted as an empty string, which loadConfig relies
            // on to skip decryption.
            if (AppConfig.isCredentialKey(aclass.getKeyName()) &&
                    aclass.getKeyValue().length() > 0) {
                sts.setString(idx++, DesCrypto.encrypt(aclass.getKeyValue()));
            } else {
                sts.setString(idx++, aclass.getKeyValue());
            }

            sts.executeUpdate();

            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

    }

    // Updates a configuration value stored in the database. Values of
    // credential keys are stored encrypted.
    // ---------------
    // @IN: conn -> database connection
    // @IN: aclass -> configuration name and value
    // @OUT: config value updated for the key name provided
    // @RET: none
    public void updateConfig(final Connection conn, AppConfig aclass)
            throws DatabaseException {
        //  update the value in the database
        try {
            PreparedStatement sts = conn.prepareStatement(this.updateSql);
            int idx = 1;

            // The value is bound first because updateSql puts cfg_value before the cfg_name
            // condition. The same credential rule as insertConfig applies.
            if (AppConfig.isCredentialKey(aclass.getKeyName()) &&
                    aclass.getKeyValue().length() > 0) {
                sts.setString(idx++, DesCrypto.encrypt(aclass.getKeyValue()));
            } else {
                sts.setString(idx++, aclass.getKeyValue());
            }

            sts.setString(idx++, aclass.getKeyName());

            sts.executeUpdate();

            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    // Deletes a configuration value stored in the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: aclass -> AppConfig object that contains the name of the key to delete.
    // @OUT: deletes database record where cfg_name = aclass.getKeyName()
    // @RET: none
    public void deleteConfig(final Connection conn, AppConfig aclass)
            throws DatabaseException {

        try {
            // Removes every row with that name. Nothing happens when none exists.
            PreparedStatement sts = conn.prepareStatement(deleteSql);

            int idx = 1;
            sts.setString(idx++, aclass.getKeyName());

            sts.executeUpdate();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

}
