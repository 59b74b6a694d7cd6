-- Example data: the commands of the initial cash transaction 03/6001 and the accounting date.
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6001', '01', 1, 'com.torravio.cash.InitialCash');
INSERT INTO TSUCURSALFECHACONTABLE VALUES (2, 0, TIMESTAMP '2999-12-31 00:00:00', DATE '2026-12-12');
