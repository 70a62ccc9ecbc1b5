package com.evvevan.app.mavlink;

/**
 * Common baud rates for serial communications
 */
public enum BaudRate
{
    _4800(4800), _9600(9600), _19200(19200), _38400(38400), _57600(57600), _115200(115200);

    public static final BaudRate DEFAULT = BaudRate._57600;

    private int _value;

    BaudRate(int value)
    {
        _value = value;
    }

    /**
     * Converts an integer to a {@link BaudRate}
     * or null, if there is no match.
     * @param baudRate to lookup the corresponding enum
     * @return the {@link BaudRate} if a match is found or null otherwise
     */
    public static BaudRate fromInt(int baudRate) {
        for (BaudRate baudRate1 : values()) {
            if (baudRate1._value == baudRate) {
                return baudRate1;
            }
        }
        return null;
    }

    public int toInt()
    {
        return _value;
    }

    @Override
    public String toString()
    {
        return _value + " baud";
    }
}
