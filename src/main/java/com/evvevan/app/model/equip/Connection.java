/*
 * Holds one stored drone connection profile as a database row: a type plus the settings that type
 * uses, namely host, port and timeout for TCP, port and timeout for UDP, a baud rate for USB, a
 * file name kept in host for FILE, and a botbox id with hardware id for BOTBOX. Constructors and
 * the set* methods switch the type and fill in only that type's fields. Static queries fetch a
 * saved row by its id or by the botbox it points to.
 */
package com.evvevan.app.model.equip;

import com.evvevan.app.mavlink.BaudRate;
import com.evvevan.app.mavlink.DroneConnectionType;
import com.evvevan.app.model.account.Botbox;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Connection extends BaseModel {

    public long id;

    public String name;
    public DroneConnectionType type;
    public String host;
    public int port;
    public int timeout;
    public int baudRate;



    /**
     * The {@link Botbox} to which this connection ({@link #type} {@link DroneConnectionType#BOTBOX})
     * refers.
     */
    public long botBoxId;

    /**
     * The {@link Botbox#getHardwareId()} to which this connection ({@link #type} {@link DroneConnectionType#BOTBOX}) refers.
     */
    public String hardwareId;

    public static final int DEFAULT_TCP_PORT = 5762;
    public static final int DEFAULT_UDP_PORT = 14550;
    public static final int DEFAULT_TIMEOUT = 5;

    public Connection() {}

    public Connection(String name) {
        this.name = name;
    }

    /**
     * Only TCP, UDP and USB get defaults, e.g. TCP gives port 5762 and timeout 5; other types
     * leave port, timeout and baud rate at 0. A null type throws NullPointerException at the
     * switch.
     */
    public Connection(DroneConnectionType type) {
        this.type = type;

        switch (type) {
            case TCP:
                this.port = DEFAULT_TCP_PORT;
                this.timeout = DEFAULT_TIMEOUT;
                break;
            case USB:
                this.baudRate = BaudRate.DEFAULT.toInt();
                break;
            case UDP:
                this.port = DEFAULT_UDP_PORT;
                this.timeout = DEFAULT_TIMEOUT;
                break;
        }
    }

    public Connection(Botbox botbox) {
        setBotBox(botbox);
    }

    /**
     * Like the other set* methods, this changes only the type and its own fields, so values from
     * an earlier type, such as a host, stay in the object and are saved too.
     */
    public void setUsb(int baudRate) {
        this.type = DroneConnectionType.USB;
        this.baudRate = baudRate;
    }

    public void setUsb(BaudRate baudRate) {
        setUsb(baudRate.toInt());
    }

    public void setUdp(int port, int timeout) {
        this.type = DroneConnectionType.UDP;
        this.port = port;
        this.timeout = timeout;
    }

    public void setTcp(String host, int port, int timeout) {
        this.type = DroneConnectionType.TCP;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * The file name is stored in host, as there is no separate field for it.
     */
    public void setFile(String filename) {
        this.type = DroneConnectionType.FILE;
        this.host = filename;
    }

    /**
     * Copies name, id and hardware id from the botbox at call time; later changes to that botbox
     * do not reach this object.
     */
    public void setBotBox(Botbox botbox) {
        this.type = DroneConnectionType.BOTBOX;
        this.name = botbox.getName();
        this.botBoxId = botbox.getId();
        this.hardwareId = botbox.getHardwareId();
    }

    @Override
    public String toString() {
        return "Connection" +
                " id=" + id +
                " name='" + name + '\'' +
                " type='" + type + '\'';
    }

    /*****************************************************************
     ** Select Queries
     *****************************************************************/

    public static Connection selectById(long id) {
        return SQLite.select()
                .from(Connection.class)
                .where(Connection_Table.id.is(id))
                .querySingle();
    }

    public static Connection selectByBotbox(Botbox botBox) {
        return selectByBotboxId(botBox.getId());
    }

    /**
     * If several connections share a botbox id, querySingle yields just one of them; with none it
     * yields null.
     */
    public static Connection selectByBotboxId(long id) {
        return SQLite.select()
                .from(Connection.class)
                .where(Connection_Table.botBoxId.is(id))
                .querySingle();
    }

}
