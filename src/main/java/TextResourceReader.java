/*
 * Reads a fixed number of lines from a resource into memory. It reads them either as plain text
 * or, when no text stream is given, as lines of comma-separated signed byte values decoded as
 * UTF-8; getLine then serves them by index.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class TextResourceReader {
    private String[] lines;

    /**
     * Returns false on a read or decode IOException, and stores blank lines and lines missing at
     * the end of the stream as null. A malformed number, or more values on one line than
     * bufferSize / 2, throws out of the method instead. The reader is closed in every case.
     */
    public final boolean load(InputStream textStream, InputStream byteStream, int bufferSize, int lineCount) {
        if (textStream != null) {
            Reader reader = new InputStreamReader(textStream);
            char[] buffer = new char[bufferSize];
            this.lines = new String[lineCount];

            try {
                for (int index = 0; index < lineCount; ++index) {
                    this.lines[index] = readLine(reader, buffer);
                }
            } catch (IOException e) {
                return false;
            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        } else {
            Reader reader = new InputStreamReader(byteStream);
            char[] buffer = new char[bufferSize];
            byte[] bytes = new byte[bufferSize / 2];
            this.lines = new String[lineCount];

            try {
                for (int index = 0; index < lineCount; ++index) {
                    String line = readLine(reader, buffer);
                    if (line != null) {
                        //cada linea son bytes separados por comas
                        boolean done = false;
                        int comma = -1;
                        int count = 0;
                        while (!done) {
                            if (count > 0) {
                                // 44 is the comma character. Example: for 65,66 the first pass
                                // parses characters 0 to 2, then comma moves to index 2 and the
                                // last value runs to the end of the line.
                                comma = line.indexOf(44, comma + 1);
                            }

                            int end = line.indexOf(44, comma + 1);
                            if (end == -1) {
                                done = true;
                                end = line.length();
                            }

                            bytes[count++] = Byte.parseByte(line.substring(comma + 1, end));
                        }

                        byte[] decoded = new byte[count];
                        System.arraycopy(bytes, 0, decoded, 0, count);
                        this.lines[index] = new String(decoded, "UTF-8");
                    } else {
                        this.lines[index] = null;
                    }
                }
            } catch (IOException e) {
                return false;
            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        return true;
    }

    private static String readLine(Reader reader, char[] buffer) throws IOException {
        try {
            boolean reading = true;
            int length = 0;
            while (reading) {
                int read = reader.read();
                // Stops at a line feed or at end of stream and drops carriage returns, so CRLF and
                // LF files read alike. An empty result is returned as null, which is also what
                // every read past the end gives.
                if (read != 10 && read != -1) {
                    if (read != 13) {
                        buffer[length++] = (char) read;
                    }
                } else {
                    reading = false;
                }
            }

            if (length == 0) {
                return null;
            }
            return new String(buffer, 0, length);
        } catch (Exception e) {
            // una linea mas larga que el buffer o un error de lectura: la carga falla
            throw new IOException(e.toString());
        }
    }

    /**
     * Gives null for an index outside the loaded range; load must have run first, or lines is
     * still null.
     */
    public final String getLine(int index) {
        String line = null;
        if (index > -1 && index < this.lines.length) {
            line = this.lines[index];
        }

        return line;
    }
}
