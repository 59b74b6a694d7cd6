-- Stand-in for the core's configuration of the plug-in commands of each transaction, which the
-- stand-in MaintenanceProcessor runs in ORDEN.
CREATE TABLE TCOMANDOSTRANSACCION (
    CSUBSISTEMA VARCHAR(2) NOT NULL,
    CTRANSACCION VARCHAR(4) NOT NULL,
    VERSIONTRANSACCION VARCHAR(2) NOT NULL,
    ORDEN INTEGER NOT NULL,
    CLASE VARCHAR(200) NOT NULL,
    PRIMARY KEY (CSUBSISTEMA, CTRANSACCION, VERSIONTRANSACCION, ORDEN)
);

-- Stand-ins for the database's procedures that the cash module calls (see com.torravio.db).
CREATE SCHEMA TC_PAGOSCHEQUE;
CREATE ALIAS TC_PAGOSCHEQUE.CIERRAPAGOCHK FOR 'com.torravio.db.TcPagoscheque.cierraPagoChk';
CREATE ALIAS TC_PAGOSCHEQUE.INSERTACHEQUE FOR 'com.torravio.db.TcPagoscheque.insertaCheque';
CREATE ALIAS TC_PAGOSCHEQUE.PROCESAPAGOCHK FOR 'com.torravio.db.TcPagoscheque.procesaPagoChk';
CREATE SCHEMA TC_UTILCAJA;
CREATE ALIAS TC_UTILCAJA.PROCESAPAGO FOR 'com.torravio.db.TcUtilcaja.procesaPago';

-- Stand-ins for the database's own functions. FNCFHASTA, the expiry of current rows, is named
-- without parentheses, which H2 reads as a column or a constant, not as a function.
CREATE CONSTANT FNCFHASTA VALUE TIMESTAMP '2999-12-31 00:00:00';
CREATE ALIAS VALORPENDIENTECOBROTOTAL FOR 'com.torravio.common.conectivity.DatabaseFunctions.valorPendienteCobroTotal';
-- Oracle's function REVERSE, which H2 doesn't have.
CREATE ALIAS REVERSE FOR 'com.torravio.common.conectivity.DatabaseFunctions.reverse';
-- Oracle's TO_DATE, which reads a text that ends before its mask (H2's refuses it); the database's
-- address allows it to stand for the built-in function (HbSession).
CREATE ALIAS TO_DATE FOR 'com.torravio.common.conectivity.DatabaseFunctions.toDate';
