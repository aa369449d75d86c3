package com.samsung.samsungservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a CSV file with no header: one row per line (blank lines skipped), cells separated by
 * commas, empty cells kept. A comma inside a cell is written as ';' and turned back by the screens
 * that show it.
 */
public class CSVParser {
    private InputStream inputStream;

    public CSVParser(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public List<String[]> Read() throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty())
                    rows.add(line.split(",", -1));
            }
        } finally {
            reader.close();
        }
        return rows;
    }
}
