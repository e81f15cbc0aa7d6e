import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Wraps one RMS record store holding one int, byte or UTF string per record. Every failure is
 * caught and only printed, so callers get no signal and reads fall back to 0 or "".
 */
public final class RecordStoreHelper {

    //Objeto Database
    private RecordStore store = null;
    //Nombre de la base de datos
    /*
     * Mantiene el nombre de la base de datos
     */
    private String storeName = "";

    //Constructor que inicialiaza la BBDD con el nombre que nos pasan
    public RecordStoreHelper(String storeName) {
        // Only keeps the name. open must run before any read, write or count, or those calls fail
        // and only print the error.
        this.storeName = storeName;
    }

    /**
     * Establece el valor "value" en el registro con id "recordId"
     *
     * @param value : Valor de int que se guarda
     * @param recordId : id donde se guarda el valr guardando
     */
    public final void setIntRecord(int value, int recordId) {

        //Creamos stream en mem para escribir datos
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream outData = new DataOutputStream(buffer);

        // Writing to a byte array stream does not fail, so this catch is not reached. The record
        // is always 4 big-endian bytes.
        try {
            //Escribimos datos
            outData.writeInt(value);
        } catch (IOException ioException) {
        }

        //Obtemos array de bytes de stream salida
        byte[] record = buffer.toByteArray();

        // setRecord needs an existing id; an unknown id stores nothing and is only printed.
        try {
            //Establecemos registro basado en su id
            store.setRecord(recordId, record, 0, record.length);
            System.out.println("Modificando Int: " + value + " Id: " + recordId);
        } catch (Exception re) {
            System.out.println("No se ha podido modificar el registro (Int).");
        }

    }

    /**
     * Establece el valor "value" en el registro con id "recordId"
     *
     * @param value : Valor de byte que se guarda
     * @param recordId : id donde se guarda el valr guardando
     */
    public final void setByteRecord(byte value, int recordId) {

        //Creamos stream en mem para escribir datos
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream outData = new DataOutputStream(buffer);

        // The record is always exactly 1 byte.
        try {
            //Escribimos datos
            outData.writeByte(value);
        } catch (IOException ioException) {
        }

        //Obtemos array de bytes de stream salida
        byte[] record = buffer.toByteArray();

        try {
            //Establecemos registro basado en su id
            store.setRecord(recordId, record, 0, record.length);
            System.out.println("Modificando Byte: " + value + " Id: " + recordId);
        } catch (Exception re) {
            System.out.println("No se ha podido modificar el registro (Byte).");
        }

    }

    /**
     * Añade un registro de tipo int a la BBDD
     *
     * @param value : valor que guardamos
     */
    public final void addIntRecord(int value) {

        // Creamos stream en mem para formatear datos
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream outData = new DataOutputStream(buffer);

        int longitud = 0;
        byte[] record;

        try {
            //Escribimos datos
            outData.writeInt(value);
        } catch (IOException ioException) {
        }

        //Obtiene datos y los mete en array de byte
        record = buffer.toByteArray();
        // The new id is dropped. RMS numbers records from 1 in order of adding and never reuses
        // ids, so callers find values by the order of adds.
        int recordId = 0;

        try {
            //Insertamos el registro y guardamos su id
            recordId = store.addRecord(record, 0, record.length);
            System.out.println("Grabando Int: " + value + " Id: " + recordId);
        } catch (Exception re) {
            System.out.println("No se ha podido insertar el registro Int.");
        }
    }

    /**
     * Añade un registro de tipo byte a la BBDD
     *
     * @param value : valor que guardamos
     */
    public final void addByteRecord(byte value) {

        //Creamos stream en mem para escribir datos
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream outData = new DataOutputStream(buffer);
        int longitud = 0;
        byte[] record;

        try {
            //Escribimos datos
            outData.writeByte(value);
        } catch (IOException ioException) {
        }

        //Obtenemos datos y los metemos en un array de bytes
        record = buffer.toByteArray();
        int recordId = 0;

        try {
            //Insertamos el registro y guardamos su id
            recordId = store.addRecord(record, 0, record.length);
            System.out.println("Grabando Byte: " + value + " Id: " + recordId);
        } catch (Exception re) {
            System.out.println("No se ha podido insertar el registro Byte.");
        }
    }

    /**
     * Añade un registro de tipo string a la BBDD
     *
     * @param value : valor que guardamos
     */
    public final void addStringRecord(String value) {

        //Creamos stream en mem para escribir datos
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream outData = new DataOutputStream(buffer);
        int longitud = 0;
        byte[] record;

        // writeUTF stores a 2-byte length and then modified UTF-8. Past 65535 encoded bytes it
        // throws before writing, so an empty record is added, and it reads back as "".
        try {
            //Escribimos datos
            outData.writeUTF(value);
        } catch (IOException ioException) {
        }

        //Obtenemos datos y los metemos en un array de bytes
        record = buffer.toByteArray();
        int recordId = 0;

        try {
            recordId = store.addRecord(record, 0, record.length);
            System.out.println("Grabando string: " + value + " Id: " + recordId);
        } catch (Exception re) {
            System.out.println("No se ha podido insertar el registro String.");
        }
    }

    /**
     * Lee un dato de la BBDD. Esta versión es para los de  tipo int
     *
     * @param recordId id a leer
     * @return El valor del regitro
     */
    public final int readIntRecord(int recordId) {

        //Varible final a devolver
        int readRec = 0;

        // A missing id, or a store that is closed or was never opened, lands in the outer catch
        // and returns 0. A record shorter than 4 bytes, such as a byte record, fails readInt and
        // also returns 0.
        try {

            //Generamos array de byte de un registro
            byte[] recData = store.getRecord(recordId);

            //Creamos un stream de elctura de datos en base a bytearray
            ByteArrayInputStream inputStream = new ByteArrayInputStream(recData);
            DataInputStream inData = new DataInputStream(inputStream);

            try {
                //Le los datos
                readRec = inData.readInt();
                System.out.println("Dato Int Leido: " + readRec);
            } catch (IOException ioException) {
                System.out.println("No se puede leer datos (INT).");
            }

        } catch (Exception re) {
        }

        return readRec;
    }

    /**
     * Lee un dato de la BBDD. Esta versión es para los de  tipo byte
     *
     * @param recordId id a leer
     * @return El valor del regitro
     */
    public final byte readByteRecord(int recordId) {

        //Varible final a devolver
        byte readRec = 0;

        // A 4-byte int record read here yields its most significant byte.
        try {

            //Generamos array de byte de un registro
            byte[] recData = store.getRecord(recordId);

            //Creamos un stream de elctura de datos en base a bytearray
            ByteArrayInputStream inputStream = new ByteArrayInputStream(recData);
            DataInputStream inData = new DataInputStream(inputStream);

            try {
                //Le los datos
                readRec = inData.readByte();
                System.out.println("Dato Byte Leido: " + readRec);
            } catch (IOException ioException) {
                System.out.println("No se puede leer datos.");
            }

        } catch (Exception re) {
        }

        return readRec;
    }

    /**
     * Lee un dato de la BBDD. Esta versión es para los de  tipo string (UTF)
     *
     * @param recordId id a leer
     * @return El valor del regitro
     */
    public final String readStringRecord(int recordId) {

        //Varible final a devolver
        String readRec = "";

        try {

            //Generamos array de byte de un registro
            byte[] recData = store.getRecord(recordId);

            //Creamos un stream de elctura de datos en base a bytearray
            ByteArrayInputStream inputStream = new ByteArrayInputStream(recData);
            DataInputStream inData = new DataInputStream(inputStream);

            try {
                //Le los datos
                readRec = inData.readUTF();
                System.out.println("Dato String Leido: " + readRec);
            } catch (IOException ioException) {
                System.out.println("No se puede leer datos.");
            }

        } catch (Exception re) {
        }

        return readRec;
    }

    /**
     * Abre una base de datos. Si se indica true y no existe la crea..
     *
     * @param canCreate true:Si no exite la crea
     */
    public final void open(boolean canCreate) {
        try {
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
            // Store names are 1 to 32 characters. Opening a store already open returns the same
            // one, which then needs one close per open. On failure, store keeps its previous
            // value.
            store = RecordStore.openRecordStore(this.storeName, canCreate);
            System.out.println("Base de Datos " + this.storeName + " creada o abierta.");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
        } catch (RecordStoreException re) {
            System.out.println("No se ha creado la base de datos");
        }
    }

    //Cierra la base de datos
    public final void close() {
        // Closing before open hits a null store; the error is caught and printed.
        try {
            this.store.closeRecordStore();
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
            System.out.println("Base de datos cerrada.");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
        } catch (Exception re) {
            System.out.println("Base de datos no cerrada.");
        }
    }

    /**
     * Borra la BBDD si existe
     */
    public final void delete() {
        try {
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");

            // RMS refuses to delete a store still open in this suite, so close it first, as many
            // times as it was opened. A missing store only prints a trace and a message.
            RecordStore.deleteRecordStore(this.storeName);
            System.out.println("Borramos BD.");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
            System.out.println("_______________________________________________________________");
        } catch (RecordStoreNotFoundException re) {
            re.printStackTrace();
            System.out.println("BD " + this.storeName + " no borrada.");
        } catch (RecordStoreException re) {
            re.printStackTrace();
        }
    }

    /**
     * Devuelve el nbumero de registros que tiene la BBDD
     *
     * @return El número de regitros
     */
    public final int countRecords() {
        int countReg = 0;
        try {
            // A store that isn't open gives 0, the same as an empty store.
            countReg = store.getNumRecords();
        } catch (Exception e) {
            System.out.println("Error al numerar registros");
        }

        return countReg;

    }
}
