INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6001', '01', 1, 'com.torravio.cash.InitialCash');
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6002', '01', 1, 'com.torravio.cash.CashierMovement');
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6003', '01', 1, 'com.torravio.cash.CashierMovementReceive');
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6004', '01', 1, 'com.torravio.cash.OfficeMovement');
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6005', '01', 1, 'com.torravio.cash.OfficeMovementReceive');
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6006', '01', 1, 'com.torravio.cash.BankMovement');
INSERT INTO TSUCURSALFECHACONTABLE VALUES (2, 0, TIMESTAMP '2999-12-31 00:00:00', DATE '2026-12-12');
